/*
 * Wraps an n_2.d_2 value as a Function0 whose invoke forwards it to n_2.d_2.Z and returns that
 * result uncached.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.n_2;

public class PropertyJvmNameThunk implements Function0 {
    public final n_2.d_2 descriptor;
    public PropertyJvmNameThunk(n_2.d_2 descriptor){
        this.descriptor = descriptor;
    }
    @Override
    public Object invoke(){
        return n_2.d_2.Z(descriptor);
    }
}
