/*
 * Stateless Function1 reached through INSTANCE; it casts the argument to Descriptor and returns
 * DescriptorMapper.toKotlin of it unchanged.
 */
package app.reflect.thunks;

import descriptors.Descriptor;
import kotlin.jvm.functions.Function1;

public class DescriptorToKotlinMapper implements Function1 {
    public static final DescriptorToKotlinMapper INSTANCE = new DescriptorToKotlinMapper();
    @Override
    public Object invoke (Object descriptor){
        return DescriptorMapper.toKotlin((Descriptor)descriptor );
    }
}
