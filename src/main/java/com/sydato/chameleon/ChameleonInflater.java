package com.sydato.chameleon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.LayoutInflaterCompat;

import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBChip;
import com.sydato.ui.themeable.ChameleonGBCompatEditText;
import com.sydato.ui.util.AppThemeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The Chameleon inflation step: builds each {@link ReplacesView} class in place of the view it
 * replaces, and tags every themeable view with its style and hands it the current theme. Other
 * views are left to AppCompat's step, which this one wraps.
 */
public class ChameleonInflater implements LayoutInflater.Factory2 {

    private static final Class<?>[] CHAMELEON_VIEWS = {ChameleonGBChip.class, ChameleonGBCompatEditText.class};
    private static final Map<Class<?>, Class<?>> REPLACEMENTS = new HashMap<>();

    static {
        for (Class<?> chameleonView : CHAMELEON_VIEWS) {
            // Every listed class must carry @ReplacesView, or class initialisation fails. Two
            // classes replacing one view leave only the later one.
            REPLACEMENTS.put(chameleonView.getAnnotation(ReplacesView.class).viewClass(), chameleonView);
        }
    }

    private final AppCompatDelegate delegate;

    private ChameleonInflater(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Installs the step on the activity's layout inflater; call it in onCreate before
     * super.onCreate, which would install AppCompat's own step.
     */
    public static void install(AppCompatActivity activity) {
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(activity), new ChameleonInflater(activity.getDelegate()));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // AppCompat goes first so its widget substitutions still happen. A null result means the
        // name is left to the default inflater.
        View view = delegate.createView(parent, name, context, attrs);
        // With no view built, the class is loaded by name only to test whether it is themeable.
        Class<?> viewClass = view != null ? view.getClass() : findClass(name, context);
        Class<?> replacement = REPLACEMENTS.get(viewClass);
        if (replacement != null) {
            viewClass = replacement;
        }
        // Views that are not themeable go back as AppCompat built them, or as null for the default
        // inflater.
        if (viewClass == null || !AppThemeThemeable.class.isAssignableFrom(viewClass)) {
            return view;
        }
        // Built by reflection when AppCompat built nothing or built a class being replaced. This
        // needs a public (Context, AttributeSet) constructor.
        if (view == null || replacement != null) {
            try {
                view = (View) viewClass.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new InflateException(attrs.getPositionDescription() + ": error inflating class " + name, e);
            }
        }
        // The style attribute is 0 when the tag has no style.
        view.setTag(R.id.chameleon_style, attrs.getStyleAttribute());
        ((AppThemeThemeable) view).applyTheme(AppThemeUtil.getCurrentTheme(context));
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The parentless form goes through the same steps.
        return onCreateView(null, name, context, attrs);
    }

    /** The class of a fully named view; framework views, named without a package, are never themeable. */
    private static Class<?> findClass(String name, Context context) {
        if (name.indexOf('.') < 0) {
            return null;
        }
        try {
            // false loads the class without initialising it just for the test.
            return Class.forName(name, false, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
