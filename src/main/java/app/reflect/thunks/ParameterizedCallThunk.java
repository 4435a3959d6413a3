/*
 * Captures a p_2 container, an int index and a MemberSignature, and on each invoke passes all
 * three, in constructor order, to p_2.l, returning its result; the index is not range-checked here
 * and nothing is cached.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.p_2;
import signature.MemberSignature;

public class ParameterizedCallThunk implements Function0<Object> {
    public final p_2 container;
    public final int index;
    public final MemberSignature signature;
    public ParameterizedCallThunk (p_2 container,int index,MemberSignature signature){
    this.container = container;
    this.index =index;
    this.signature = signature;
    }
    @Override
    public Object invoke(){
        return p_2.l(container,index,signature);
    }
}
