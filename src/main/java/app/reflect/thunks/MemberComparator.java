/*
 * Adapts a Function2 to a raw Comparator: compare passes the stored function and both objects to
 * KDeclarationContainerImpl.n and returns that int as the ordering, so sorting depends entirely on
 * that call.
 */
package app.reflect.thunks;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;

public class MemberComparator implements Comparator{
    public final Function2 comparatorFn;
    public MemberComparator(Function2 comparatorFn){
        this.comparatorFn = comparatorFn;
    }
    @Override
    public int compare(Object o1,Object o2){
        return KDeclarationContainerImpl.n(comparatorFn,o1,o2);
    }
}
