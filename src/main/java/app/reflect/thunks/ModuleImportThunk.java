/*
 * Defers e_2.I on a stored e_2 value until invoke runs, repeating the call on every invoke without
 * caching.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.e_2;

public class ModuleImportThunk implements Function0<Object> {
    public final e_2 descriptor;
    public ModuleImportThunk(e_2 descriptor){
        
        this.descriptor = descriptor;
        
    }
    @Override
    public Object invoke(){
        return e_2.I(descriptor);
    }
}
