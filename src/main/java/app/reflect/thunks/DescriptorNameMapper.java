/*
 * Shared stateless Function1 that casts its argument to Descriptor and returns
 * DescriptorMapper.nameOf for it.
 */
package app.reflect.thunks;

import descriptors.Descriptor;
import kotlin.jvm.functions.Function1;

public class DescriptorNameMapper implements Function1 {
    public static final DescriptorNameMapper INSTANCE = new DescriptorNameMapper();
    @Override
    public Object invoke ( Object d){
        return DescriptorMapper.nameOf((Descriptor)d);
    }
}
