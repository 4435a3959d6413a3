/*
 * Wraps a j_2 value so that j_2.j runs on it only when invoke is called.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.j_2;

public class ScopeNamesThunk implements Function0 {
    public final j_2 scope;
    public ScopeNamesThunk(j_2 scope){
        this.scope = scope;
    }
    @Override
    public Object invoke(){
        return j_2.j(scope);
    }
}
