/*
 * Captures a MemberScope, a KClassImpl.a_2 and a KClassImpl, and on each invoke calls
 * KClassImpl.a_2.n with them in that order, scope first as in the constructor, returning the
 * result; the call runs only when invoked and is repeated on every invoke.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;
import scopes.MemberScope;

public class ClassMembersThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public final KClassImpl klass;
    public final MemberScope scope;
    public ClassMembersThunk(MemberScope scope,KClassImpl.a_2 classData,KClassImpl klass){
        this.scope = scope;
        this.classData = classData;
        this.klass = klass;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.n(scope , this.classData,this.klass);
    }
}
