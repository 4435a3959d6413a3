/*
 * Wraps an n_2.d_2 value and on each invoke returns n_2.d_2.Y applied to it; PropertyJvmNameThunk
 * calls n_2.d_2.Z instead.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.n_2;

public class PropertyBackingFieldThunk implements Function0 {
    public final n_2.d_2 descriptor;
    public PropertyBackingFieldThunk(n_2.d_2 descriptor){
        this.descriptor = descriptor;
    }
    @Override
    public Object invoke(){
        return n_2.d_2.Y(descriptor);
    }
}
