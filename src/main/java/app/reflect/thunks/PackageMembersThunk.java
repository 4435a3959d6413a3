/*
 * Stores a KPackageImpl.a_2 and a KPackageImpl; invoke calls KPackageImpl.a_2.f with the data
 * first and the package second, matching the constructor's order, and returns the result.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KPackageImpl;

public class PackageMembersThunk implements Function0 {
    public final KPackageImpl.a_2 packageData;
    public final KPackageImpl packageImpl;
    public PackageMembersThunk(KPackageImpl.a_2 packageData,KPackageImpl packageImpl){
        this.packageData = packageData;
        this.packageImpl = packageImpl;
    }
    @Override
    public Object invoke(){
        return KPackageImpl.a_2.f(packageData , packageImpl);
    }
}
