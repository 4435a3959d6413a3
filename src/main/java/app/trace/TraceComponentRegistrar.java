/*
 * Takes the components of a Firebase ComponentRegistrar and returns them in the same order. Each
 * named component is replaced by the result of withFactory, with a factory that runs inside a
 * trace section; unnamed components are added as they come.
 */
package app.trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import components.ComponentRegistry;
import components.FilterGroupViewState;
import components.TextEditorBinding;

public class TraceComponentRegistrar implements ComponentRegistry {
    // Runs the component's factory inside a trace section named after the component.
    public static Object createTraced(String str, TextEditorBinding textEditorBinding, FilterGroupViewState filterGroupViewState) {
        try {
            Tracer.beginSection(str);
            // The finally block ends the section even when create throws, keeping begin and end
            // calls paired.
            return textEditorBinding.getFactory().create(filterGroupViewState);
        } finally {
            Tracer.endSection();
        }
    }

    @Override
    public List<TextEditorBinding<?>> getComponents(ComponentRegistrar componentRegistrar) {
        List arrayList = new ArrayList();
        for (TextEditorBinding textEditorBinding : componentRegistrar.getComponents()) {
            String name = textEditorBinding.getName();
            if (name != null) {
                // Only named components get their factory wrapped with tracing.
                TextEditorBinding original = textEditorBinding;
                // The loop variable is reassigned here, so the lambda captures original and name
                // instead, both effectively final.
                textEditorBinding = textEditorBinding.withFactory(container -> createTraced(name, original, container));
            }
            arrayList.add(textEditorBinding);
        }
        return arrayList;
    }
}
