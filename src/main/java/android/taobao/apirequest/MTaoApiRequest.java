package android.taobao.apirequest;

/**
 * A TaoApiRequest whose "data" parameter may be rewritten by a convertor before it is sent.
 */
public class MTaoApiRequest extends TaoApiRequest {

    private ApiProxy.DataStrConvertor convertor;

    public void setConvertor(ApiProxy.DataStrConvertor convertor) {
        this.convertor = convertor;
    }

    /** Puts the data params as JSON into "data", through the convertor when one is set. */
    @Override
    public void processDataParam() {
        super.processDataParam();
        if (convertor != null) {
            params.put("data", convertor.convert(params.get("data")));
        }
    }
}
