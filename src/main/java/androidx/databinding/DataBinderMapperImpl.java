package androidx.databinding;

/**
 * The app-level mapper that the data binding compiler writes and DataBindingUtil creates: it hands
 * every layout to the app's own mapper, which brings in its dependencies' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lorrizo.voca.DataBinderMapperImpl());
  }
}
