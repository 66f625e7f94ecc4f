// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.versions.nodes.v01;

import nx.core.Addressable;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.versions.nodes.ChainedVersion;

public class ChainedVersionData implements ChainedVersion {

    private final String uri;
    private final Addressable hook;
    private final AbstractNetworkStatement<?, ?> doStatement;
    private final AbstractNetworkStatement<?, ?> undoStatement;
    private final int versionNumber;
    private final Reference<ChainedVersionData> previousVersion;

    @Override
    public String getURI() {
        return this.uri;
    }

    @Override
    public Addressable getHook() {
        return this.hook;
    }

    @Override
    public AbstractNetworkStatement<?, ?> getDoStatement() {
        return this.doStatement;
    }

    public AbstractNetworkStatement<?, ?> getUndoStatement() {
        return this.undoStatement;
    }

    public int getVersionNumber() {
        return this.versionNumber;
    }

    public Reference<ChainedVersionData> getPreviousVersion() {
        return this.previousVersion;
    }

    @Override
    public String toString() {
        return this.uri;
    }

    public ChainedVersionData(final String uri, final Addressable hook, final AbstractNetworkStatement<?, ?> doStatement, final AbstractNetworkStatement<?, ?> undoStatement, final int versionNumber,
            final Reference<ChainedVersionData> previousVersion) {
        super();
        this.uri = uri;
        this.hook = hook;
        this.doStatement = doStatement;
        this.undoStatement = undoStatement;
        this.versionNumber = versionNumber;
        this.previousVersion = previousVersion;
    }

}
