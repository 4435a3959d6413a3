/*
 * Holds a KPackageImpl in packageData and defers KPackageImpl.O on it until invoke, which repeats
 * the call each time and returns that result.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KPackageImpl;

public class PackageDataThunk implements Function0{
    public final KPackageImpl packageData;
    public PackageDataThunk(KPackageImpl packageData){
        this.packageData =
            packageData
        ;
        
    }
    @Override
    public Object invoke(){
        return KPackageImpl.O(packageData);
    }
}
