/*
 * Wraps an h_2 value so the static h_2.n0 runs on it only when invoke is called, once per call
 * with no caching.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.h_2;

public class DeclaredMembersThunk implements Function0 {
    public final h_2 descriptor;
    public DeclaredMembersThunk(h_2 descriptor){
        this.descriptor =
            descriptor;
        
    }
    @Override
    public Object invoke(){
        return h_2.n0(descriptor);
    }
}
