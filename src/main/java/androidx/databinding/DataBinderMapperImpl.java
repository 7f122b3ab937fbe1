/*
 * The package-private constructor registers the app's mapper, so every instance already delegates
 * to it once created.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name; the data-binding compiler generates it for
 * each app. It merges the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new app.res.AppDataBinderMapper());
  }
}
