/*
 * Singleton Function2 that casts both arguments to MemberDescriptor and returns
 * KDeclarationContainerImpl.j of them, first then second; MemberComparator accepts any Function2,
 * such as this INSTANCE.
 */
package app.reflect.thunks;

import descriptors.MemberDescriptor;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;

public class MemberComparatorMapper implements Function2 {
    public final static MemberComparatorMapper INSTANCE = new MemberComparatorMapper();
    @Override
    public Object invoke (Object f,Object s){
        return KDeclarationContainerImpl.j((MemberDescriptor)f,(MemberDescriptor)s);
    }
}
