/*
 * Wraps an i_2 value as a Function0 whose invoke passes it to the static i_2.n0 and returns that
 * result.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.i_2;

public class ConstructorsThunk implements Function0 {
    public final i_2 descriptor;
    public ConstructorsThunk(i_2 descriptor){
        this.descriptor = descriptor;
    }
    @Override
    public Object invoke(){
        return i_2.n0(descriptor);
    }
}
