package android.databinding;

/**
 * Written in place of the class that the data binding compiler generates (library 1.3.1): the app
 * has no instance binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
