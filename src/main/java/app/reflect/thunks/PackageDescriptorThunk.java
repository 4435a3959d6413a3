/*
 * Wraps a KPackageImpl.a_2 as a Function0 whose invoke passes it to KPackageImpl.a_2.g and returns
 * that result; no value is cached between calls.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KPackageImpl;

public class PackageDescriptorThunk implements Function0 {
    public final KPackageImpl.a_2 packageData;
    public PackageDescriptorThunk(KPackageImpl.a_2 packageData){
        this.packageData =
            packageData
        ;
        
    }
    @Override
    public Object invoke(){
        return KPackageImpl.a_2.g(packageData);
    }
}
