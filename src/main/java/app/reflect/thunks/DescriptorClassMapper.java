/*
 * Stateless Function1 shared through INSTANCE that casts its argument to the descriptors e_2 type
 * and returns KDeclarationContainerImpl.q of it; any other argument type throws
 * ClassCastException.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;

public class DescriptorClassMapper implements Function1 {
    public static final DescriptorClassMapper INSTANCE = new DescriptorClassMapper();
    
    @Override
    public Object invoke(Object descriptor){
        return KDeclarationContainerImpl.q((kotlin.reflect.jvm.internal.impl.descriptors.e_2)descriptor);
    }
}
