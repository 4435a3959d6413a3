/*
 * Holds a j_2 value and on invoke returns j_2.i of it; ScopeNamesThunk calls j_2.j instead.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.j_2;

public class ScopeMembersThunk implements Function0 {
    public final j_2 scope;
    public ScopeMembersThunk(j_2 scope){
        this.scope = scope;
    }
    @Override
    public Object invoke(){
        return j_2.i(scope);
    }
}
