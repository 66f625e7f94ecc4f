package nx.sync.connections;

import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * A version made on the client, with the client's last received version from the server for its hook.
 */
public class ValidationStep {

    private final ChainedVersionData version;
    private final RelativeVersionData clientsLastReceivedVersionFromServer;

    public ChainedVersionData getVersion() {
        return this.version;
    }

    public RelativeVersionData getClientsLastReceivedVersionFromServer() {
        return this.clientsLastReceivedVersionFromServer;
    }

    public ValidationStep(final ChainedVersionData version, final RelativeVersionData clientsLastReceivedVersionFromServer) {
        super();
        this.version = version;
        this.clientsLastReceivedVersionFromServer = clientsLastReceivedVersionFromServer;
    }

}
