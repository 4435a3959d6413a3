/*
 * Stores a KPackageImpl and a KPackageImpl.a_2; unlike PackageMembersThunk, the constructor takes
 * the package first, and invoke likewise calls KPackageImpl.a_2.h with package first and data
 * second.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KPackageImpl;

public class PackageScopeThunk implements Function0 {
    public final KPackageImpl.a_2 packageData;
    public final KPackageImpl packageImpl;
    public PackageScopeThunk(KPackageImpl packageImpl,KPackageImpl.a_2 packageData){
        this.packageData =
            packageData
        ;
        this.packageImpl = packageImpl;
    }
    @Override
    public Object invoke(){
        return KPackageImpl.a_2.h(packageImpl,packageData);
    }
}
