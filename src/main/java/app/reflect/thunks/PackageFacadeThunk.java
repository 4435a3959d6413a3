/*
 * Holds a KPackageImpl.a_2 and forwards it to KPackageImpl.a_2.e only when invoke runs, returning
 * the result unchanged on each call.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KPackageImpl;

public class PackageFacadeThunk implements Function0 {
    public final KPackageImpl.a_2 packageData;
    public PackageFacadeThunk(KPackageImpl.a_2 packageData){
        this.packageData =
            packageData
        ;
    }
    @Override
    public Object invoke(){
        return KPackageImpl.a_2.e(packageData);
    }
}
