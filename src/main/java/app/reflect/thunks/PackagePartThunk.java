/*
 * Defers KPackageImpl.a_2.d until invoke, passing it the stored KPackageImpl itself rather than a
 * KPackageImpl.a_2; each invoke repeats the call.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KPackageImpl;

public class PackagePartThunk implements Function0 {
    public final KPackageImpl packageData;
    public PackagePartThunk(KPackageImpl packageData){
        this.packageData =
            packageData
        ;
    }
    @Override
    public Object invoke(){
        return KPackageImpl.a_2.d(packageData);
    }
}
