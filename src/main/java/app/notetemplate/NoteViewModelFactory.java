/*
 * Builds the template view model around one shared repository. create ignores the requested class
 * and always returns a NoteTemplateViewModel through an unchecked cast.
 */
package app.notetemplate;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * 创建 NoteTemplateViewModel 的工厂
 *
 */
public class NoteViewModelFactory implements ViewModelProvider.Factory {

    private NoteTemplateRepository repository;

    public NoteViewModelFactory(NoteTemplateRepository repository) {
        this.repository = repository;
    }


    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new NoteTemplateViewModel(repository);
    }
}
