package nx.sync.internal.resolution;

import nx.core.Addressable;
import nx.core.ForNetwork;
import nx.core.Network;
import nx.core.Nx;
import nx.core.decorators.v01.TemporaryAddressableDecorator;
import nx.core.domain.NodeTransformation;
import nx.core.domain.Tree;
import nx.core.nodes.v01.Reference;
import nx.persistence.NxPersistenceExt;
import nx.sync.ResolutionStrategy;
import nx.versions.VersionedNetwork;

/**
 * This resolution strategy selects all non-addressable {@link Node Nodes} within a node's microarea. All other {@link Node Nodes} with a URI will be turned into {@link Reference references} to prevent potential versioning
 * data from traveling with them.
 *
 */
public class ResolveAllNonAddressable implements ResolutionStrategy {

    @Override
    public Tree<Addressable> performResolve(final Addressable identifiedNode, final VersionedNetwork vNet) {

        Tree<Addressable> area = NxPersistenceExt.getMicroArea(identifiedNode, vNet);

        // Rewrites every node of the micro area, starting at its root. The identified node is kept
        // as it is. Other addressable nodes become references, so their versioning data does not
        // travel with the area. Existing references and temporary addressable decorators pass
        // through unchanged, as do nodes that are not addressable.
        Tree<Addressable> transformed = (Tree<Addressable>) area.getNetwork().processStatement(ForNetwork.forEveryNode().apply(new NodeTransformation() {

            @Override
            public Object transform(final Network context, final Object node) {
                if (node instanceof Addressable) {
                    // addressable nodes other than the identified node become references
                    if (!(node instanceof Reference) && !(node instanceof TemporaryAddressableDecorator)) {
                        // This is an identity comparison. A node that is equal to the identified
                        // node but is a different instance is still turned into a reference.
                        if (node == identifiedNode) {
                            return node;
                        } else {
                            return Nx.reference((Addressable) node);
                        }
                    } else {
                        return node;
                    }
                } else {
                    return node;
                }

            };
        }).startingAt(area.getRootNode()));

        return transformed;
    }

}
