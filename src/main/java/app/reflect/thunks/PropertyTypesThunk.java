/*
 * Holds an m_2 value and on each invoke returns m_2.j0 applied to it, with nothing cached here.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.m_2;

public class PropertyTypesThunk implements Function0 {
    public final m_2 descriptor;
    public PropertyTypesThunk(m_2 descriptor){
        this.descriptor = descriptor;
    }
    @Override
    public Object invoke(){
        return m_2.j0(descriptor);
    }
}
