/*
 * Serves a versioned network to clients through a local connection. Commits pass the shared
 * CommitValidator, then the client's do-statement is run and the resulting version is reported;
 * batch validation is handed to a new PreCommitValidationProcess. Pulls return the versions newer
 * than the client's last received one, plus resolved trees for addressable nodes those versions
 * appended or inserted. Resolve and pull both use the injected ResolutionStrategy to select a
 * node's area and convert it into a versioned tree. Every helper is built on the same network
 * instance, so they all see its current state.
 */
package nx.sync.internal.server;

import java.util.ArrayList;
import java.util.List;

import mx.gwtutils.MxroGWTUtils;

import nx.core.Addressable;
import nx.core.Nx;
import nx.core.NxExt;
import nx.core.domain.Tree;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying.Modification;
import nx.core.utils.lighttree.TreeNode;
import nx.persistence.validationmessages.ValidationMessages;
import nx.sync.ResolutionStrategy;
import nx.sync.connections.ClearVersionsCallback;
import nx.sync.connections.CommitCallback;
import nx.sync.connections.ConnectionState;
import nx.sync.connections.LocalNetworkConnection;
import nx.sync.connections.PullVersionsCallback;
import nx.sync.connections.ValidateCallback;
import nx.sync.connections.ValidationStep;
import nx.sync.connections.VersionedResolveCallback;
import nx.sync.internal.InternalSyncUtils;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.NxVersions;
import nx.versions.NxVersionsExt;
import nx.versions.VersionedNetwork;
import nx.versions.nodes.ChainedVersion;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * Implementing the {@link LocalNetworkConnection} for a {@link VersionedNetwork}.
 * <p>
 * Committed versions are checked against the most recent version for the node on the server before they are applied.
 * Furthermore it implements the pre-commit validation in {@link #validate(List, ValidateCallback)}.
 */
public class VersionedNetworkConnection implements LocalNetworkConnection {
    private static final boolean        ENABLE_LOG         = false;
    
    private final VersionedNetwork          vNet;
    private final ResolutionStrategy        resolutionStrategy;
    private final CommitValidator           commitValidator;

    @Override
    public ConnectionState getState() {
        return new ConnectionState() {

            // Always false; commit in this class calls its callback before it returns.
            @Override
            public boolean commitResponsesPendingForNode(final Addressable node) {
                return false;
            }

        };
    }

    @Override
    public void validate(final List<ValidationStep> steps, final ValidateCallback callback) {
        new PreCommitValidationProcess(steps, callback, this.vNet).start();
    }

    @Override
    public void commit(final ChainedVersionData versionFromClient, final RelativeVersionData clientsLastReceivedVersionFromServer, final CommitCallback callback) {

        // On a failed check the validator has already told the callback, so this method simply
        // returns.
        if (!this.commitValidator.verifyCommitCall(versionFromClient, clientsLastReceivedVersionFromServer, callback)) {
            return;
        }

        // The result of processing is taken as the version the server created; null is reported as
        // impossible instead of success.
        ChainedVersionData v = (ChainedVersionData) this.vNet.processStatement(versionFromClient.getDoStatement());
        if (v != null) {
            callback.onSuccess(Nx.reference(v), v.getVersionNumber(), v.getPreviousVersion());
        } else {
            callback.onImpossible(versionFromClient, ValidationMessages.unclassified("Processing statement on server network returns <null>"));
        }
    }

    @Override
    public void pullVersions(final Addressable forNode, final Reference<ChainedVersionData> lastReceivedVersion, final PullVersionsCallback callback) {
        
        ChainedVersionData mostRecentVersion = this.vNet.getLatestVersionForNode(forNode);
        
        // Falls back to the current version when the network holds no latest version, or only the
        // undefined one.
        if (mostRecentVersion == null) mostRecentVersion = NxVersions.currentVersion(Nx.reference(forNode));
        if (NxVersionsExt.isUndefinedVersion(Nx.reference(mostRecentVersion))) mostRecentVersion = NxVersions.currentVersion(Nx.reference(forNode)); 
                
        assert mostRecentVersion != null: "No latest version could be obtained for node ["+forNode+"]";
        
        // Matching URIs mean the client already has the newest version, so nothing is sent.
        if (!lastReceivedVersion.getURI().equals(mostRecentVersion.getURI())) {

            // The pulled list runs from newest down to the base version; flipping puts the base
            // first. Example: pulled v5, v4, v3 with base v3 becomes v3, v4, v5 and, after the
            // removal below, v4 and v5 are sent.
            List<ChainedVersionData> newVersions = MxroGWTUtils.flip(this.vNet.pullVersionsForNode(forNode, lastReceivedVersion, Nx.reference(mostRecentVersion)));

            // remove first element, it's already received
            newVersions.remove(0);

            callback.onNewVersions(newVersions, collectResolvedChildren(newVersions));
            return;

        } else {
            callback.onUnchanged();
        }

    }

    /**
     * Builds one versioned tree per addressable node newly added by an append or insert in the
     * given versions. The result can be shorter or longer than the version list, and it is not
     * aligned with it by index.
     */
    private final List<TreeNode<VersionedNode>> collectResolvedChildren(final List<ChainedVersionData> newVersions) {
        final List<TreeNode<VersionedNode>> resolvedChildren = new ArrayList<TreeNode<VersionedNode>>(newVersions.size());
        for (ChainedVersion v : newVersions) {

            if ((v.getDoStatement().getKind() == Modification.APPEND) || (v.getDoStatement().getKind() == Modification.INSERT)) {

                for (Object newNode : v.getDoStatement().getNewNodes()) {

                    if (newNode instanceof Addressable) {

                        Addressable addressable = (Addressable) newNode;

                        // at least check if this node has been modified by someone
                        final Modification mostRecentKind = this.vNet.getLatestVersionForNode(addressable).getDoStatement().getKind();
                        // A node whose latest change is none, put, remove or remove-from-network
                        // is skipped; any other kind has its area resolved and sent.
                        if (!((mostRecentKind == Modification.NONE) || (mostRecentKind == Modification.PUT) || (mostRecentKind == Modification.REMOVE) || (mostRecentKind == Modification.REMOVEFROMNETWORK))) {
                            final Tree<Addressable> extractedNodes = this.resolutionStrategy.performResolve(addressable, this.vNet);
                            resolvedChildren.add(InternalSyncUtils.translateTreeIntoVersionedTree(extractedNodes, this.vNet));
                        }

                    }
                }

            }

        }
        return resolvedChildren;
    }

    @Override
    public <GPType extends Addressable> void resolve(final Reference<GPType> node, final VersionedResolveCallback<Addressable> callback) {
        
        // Three outcomes end early: undefined in the network, no version at all (a failure), or a
        // latest version equal to the undefined version.
        if (!Nx.test().ifNode(node).isDefined().in(this.vNet)) {
            callback.onUndefined(node);
            return;
        }

        final ChainedVersion latestVersionForNode = this.vNet.getLatestVersionForNode(node);
        if (latestVersionForNode == null) {
            callback.onFailure(new Exception("No version was defined for defined node ["+node+"]"));
            return;
        }

        if (latestVersionForNode.getURI().equals(NxVersionsExt.undefinedVersion(node).getURI())) {
            callback.onUndefined(node);
            return;
        }

        final Object resolvedNode = Nx.get().node(node).in(this.vNet);

        // Gives the fetched value the requested URI before its area is resolved around it.
        Addressable identifiedNode = NxExt.identify(resolvedNode).with(node.getURI());

        Tree<Addressable> area = this.resolutionStrategy.performResolve(identifiedNode, this.vNet);

        TreeNode<VersionedNode> versionedTree = InternalSyncUtils.translateTreeIntoVersionedTree(area, this.vNet);

        callback.onResolve(versionedTree);

    }

    @Override
    public void clearVersions(final Addressable forNode, final int noOfVersionsToKeep, final ClearVersionsCallback callback) {
        assert forNode != null;
        assert noOfVersionsToKeep > -1;

        // Flipped so the oldest version comes first and the loop below removes the oldest ones.
        List<ChainedVersionData> allVersions = MxroGWTUtils.flip(this.vNet.pullVersionsForNode(forNode, NxVersions.initialVersion(forNode), NxVersions.currentVersion(forNode)));

        if (allVersions.size() <= noOfVersionsToKeep) {
            callback.onSuccess(0);
            return;
        }

        // Example: 5 versions kept at 2 removes indices 0 to 2 and reports 3. A keep count of 0
        // removes every version.
        int noOfVersionsToRemove = allVersions.size() - noOfVersionsToKeep;

        for (int i = 0; i <= noOfVersionsToRemove - 1; i++) {

            this.vNet.removeVersion(allVersions.get(i));
        }

        callback.onSuccess(noOfVersionsToRemove);

    }

    public VersionedNetworkConnection(final VersionedNetwork vNet, final ResolutionStrategy resolutionStrategy) {
        super();
        this.vNet = vNet;
        this.resolutionStrategy = resolutionStrategy;
        // Built on the same network as this connection, so commit checks see the versions this
        // connection writes.
        this.commitValidator = new CommitValidator(vNet);
    }

}
