/*
 * Defers a call to KDeclarationContainerImpl.b_2.a on a stored KDeclarationContainerImpl until
 * invoke runs; typed as Function0<Object>, it returns that call's result unchanged on every
 * invoke.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;

public class DeclarationContainerThunk implements Function0<Object> {
    public final KDeclarationContainerImpl container;
    public DeclarationContainerThunk(KDeclarationContainerImpl container){
        
        this.container = container;
        
    }
    @Override
    public Object invoke(){
        return KDeclarationContainerImpl.b_2.a(container);
    }
}
