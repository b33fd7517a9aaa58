/**
 * Callback that receives a parameter's name with its previous and new Descriptor values.
 */
public interface ParamListener {
    void onParamChange(String parameterName, Descriptor oldValue, Descriptor newValue);
}
