/*
 * Singleton Function1 that casts its argument to MemberContainer and returns
 * KDeclarationContainerImpl.p of it; a non-MemberContainer argument throws ClassCastException,
 * while null passes the cast unchanged.
 */
package app.reflect.thunks;

import descriptors.MemberContainer;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;

public class DescriptorMembersMapper implements Function1 {
    public static final DescriptorMembersMapper INSTANCE = new DescriptorMembersMapper();
    @Override
    public Object invoke(Object container){
        return KDeclarationContainerImpl.p((MemberContainer)container);
    }
}
