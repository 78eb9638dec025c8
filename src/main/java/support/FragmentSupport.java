package support;

/**
 * Support object a note fragment keeps beside its views. The PDF viewer fragment only declares a
 * field of this type and calls no member of it.
 */
public class FragmentSupport {
}
