/*
 * Returns the enum constant of enumClass named exactly name.
 */
package app.reflect.thunks;

public class EnumValueLookup {
    public static Object lookup(Class<? extends Enum<?>> enumClass,String name){
        // The raw Class cast satisfies valueOf's generic bound; an unknown name throws
        // IllegalArgumentException.
        return Enum.valueOf((Class) enumClass,name);
    }
    
}
