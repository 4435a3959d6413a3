/*
 * Holds an e_2 value and on each invoke returns e_2.C applied to it; the call is deferred and not
 * cached here.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.e_2;

public class ModuleClassesThunk implements Function0<Object> {
    public final e_2 descriptor;
    public ModuleClassesThunk(e_2 descriptor){
        
        this.descriptor = descriptor;
        
    }
    @Override
    public Object invoke(){
        return e_2.C(descriptor);
    }
}
