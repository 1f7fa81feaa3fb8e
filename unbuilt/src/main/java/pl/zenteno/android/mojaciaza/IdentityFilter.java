/*
 * Each method returns its argument unchanged, so a subclass alters only the requests, responses or
 * errors it overrides.
 */
package pl.zenteno.android.mojaciaza;

public abstract class IdentityFilter {
    @Deprecated
    public Pipeline.ChainRequest filterRequest(Pipeline.ChainRequest cr) {
        return cr;
    }

    @Deprecated
    public Pipeline.ChainResponse filterResponse(Pipeline.ChainResponse cr) {
        return cr;
    }

    @Deprecated
    public Throwable filterError(Throwable error) {
        return error;
    }

    @Deprecated
    public Pipeline.ChainRequest filterRequestFor(Pipeline pipeline,Pipeline.ChainRequest cr) {
        return cr;
    }
}
