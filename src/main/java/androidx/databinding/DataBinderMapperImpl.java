package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads: it hands the app's layouts to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.obdevan.hunting.DataBinderMapperImpl());
  }
}
