// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.versions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mx.gwtutils.MxroGWTUtils;
import nx.core.Addressable;
import nx.core.Network;
import nx.core.Nx;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.statements.ChildStatement;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * A network that keeps a chain of versions for each addressable node, starting with its initial
 * version: the root's from the start, any other's when it is first appended or changed. Processing
 * a {@link ChildStatement} adds a version to the chain of its parent and returns it; other
 * statements add none.
 */
public class VersionedNetwork extends Network {

    private final Map<String, List<ChainedVersionData>> chains = new HashMap<String, List<ChainedVersionData>>();

    private List<ChainedVersionData> chainOf(final Addressable node) {
        List<ChainedVersionData> chain = this.chains.computeIfAbsent(node.getURI(), uri -> new ArrayList<ChainedVersionData>());
        if (chain.isEmpty()) {
            chain.add(NxVersions.initialVersion(node));
        }
        return chain;
    }

    @Override
    public Object processStatement(final AbstractNetworkStatement<?, ?> statement) {
        Object result = super.processStatement(statement);
        if (!(statement instanceof ChildStatement)) {
            return result;
        }
        ChildStatement change = (ChildStatement) statement;
        for (Object newNode : change.getNewNodes()) {
            if (newNode instanceof Addressable) {
                this.chainOf((Addressable) newNode);
            }
        }
        Addressable hook = (Addressable) change.getParent();
        List<ChainedVersionData> chain = this.chainOf(hook);
        ChainedVersionData previous = chain.get(chain.size() - 1);
        int number = previous.getVersionNumber() + 1;
        ChainedVersionData version = new ChainedVersionData(hook.getURI() + "/v" + number, hook, change, change.getInverse(), number, Nx.reference(previous));
        chain.add(version);
        return version;
    }

    public boolean hasVersions(final Addressable node) {
        return this.getLatestVersionForNode(node) != null;
    }

    /**
     * Returns <code>null</code> when the node has no versions.
     */
    public ChainedVersionData getLatestVersionForNode(final Addressable node) {
        List<ChainedVersionData> chain = this.chains.get(node.getURI());
        return chain == null || chain.isEmpty() ? null : chain.get(chain.size() - 1);
    }

    public void removeVersion(final ChainedVersionData version) {
        this.chains.get(version.getHook().getURI()).removeIf(v -> v.getURI().equals(version.getURI()));
    }

    /**
     * The chain from toVersion back to fromVersion, both included, newest first. A fromVersion that
     * is not in the chain reads back to the oldest; a toVersion that is not, such as the current
     * version marker, reads from the latest.
     */
    public List<ChainedVersionData> pullVersionsForNode(final Addressable node, final Addressable fromVersion, final Addressable toVersion) {
        List<ChainedVersionData> chain = this.chains.getOrDefault(node.getURI(), Collections.<ChainedVersionData>emptyList());
        return MxroGWTUtils.flip(chain.subList(indexOf(chain, fromVersion, 0), indexOf(chain, toVersion, chain.size() - 1) + 1));
    }

    private static int indexOf(final List<ChainedVersionData> chain, final Addressable version, final int otherwise) {
        for (int i = 0; i < chain.size(); i++) {
            if (chain.get(i).getURI().equals(version.getURI())) {
                return i;
            }
        }
        return otherwise;
    }

    public VersionedNetwork(final Addressable rootNode) {
        super(rootNode);
        this.chainOf(rootNode);
    }

}
