/*
 * Holds an m_2 value and on invoke returns m_2.i0 of it; PropertyTypesThunk calls m_2.j0 instead.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.m_2;

public class PropertyNamesThunk implements Function0 {
    public final m_2 descriptor;
    public PropertyNamesThunk(m_2 descriptor){
        this.descriptor = descriptor;
    }
    @Override
    public Object invoke(){
        return m_2.i0(descriptor);
    }
}
