/*
 * Implements all five connection callback interfaces by turning each call into a list of its name
 * followed by its arguments, which a caller reads after the connection call returns.
 */
package nx.sync;

import java.util.Arrays;
import java.util.List;

import nx.core.Addressable;
import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.TreeNode;
import nx.persistence.validationmessages.ValidationMessage;
import nx.sync.connections.ClearVersionsCallback;
import nx.sync.connections.CommitCallback;
import nx.sync.connections.PullVersionsCallback;
import nx.sync.connections.ValidateCallback;
import nx.sync.connections.VersionedResolveCallback;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * Keeps the last call it received: the callback's name and its arguments.
 */
public class RecordingCallback implements CommitCallback, ValidateCallback, PullVersionsCallback, VersionedResolveCallback<Addressable>, ClearVersionsCallback {

    /**
     * Null until the first call; every call replaces it, so after several calls only the latest
     * one is visible.
     */
    public List<Object> received;

    private void record(final Object... call) {
        // Arrays.asList wraps the varargs array as a fixed-size list, e.g. record("onSuccess", 2)
        // gives a list equal to asList("onSuccess", 2).
        this.received = Arrays.asList(call);
    }

    /**
     * This and the clear-versions onSuccess record the same name, so only the list's length, four
     * here and two there, tells them apart.
     */
    @Override
    public void onSuccess(final Reference<ChainedVersionData> newVersion, final int versionNumber, final Reference<ChainedVersionData> previousVersion) {
        // versionNumber is boxed to an Integer, so the list compares equal to one built with the
        // literal 1.
        this.record("onSuccess", newVersion, versionNumber, previousVersion);
    }

    @Override
    public void onImpossible(final ChainedVersionData version, final ValidationMessage message) {
        this.record("onImpossible", version, message);
    }

    @Override
    public void onFirstPullVersionsFromServer() {
        this.record("onFirstPullVersionsFromServer");
    }

    @Override
    public void onAllValid() {
        this.record("onAllValid");
    }

    @Override
    public void onOutdatedStep(final int stepIndex, final VersionConflictType conflict) {
        this.record("onOutdatedStep", stepIndex, conflict);
    }

    @Override
    public void onImpossibleStep(final int stepIndex, final ChainedVersionData version, final ValidationMessage message) {
        this.record("onImpossibleStep", stepIndex, version, message);
    }

    @Override
    public void onNewVersions(final List<ChainedVersionData> newVersions, final List<TreeNode<VersionedNode>> resolvedChildren) {
        // Both lists are stored as given, not copied, so later changes to them show in received.
        this.record("onNewVersions", newVersions, resolvedChildren);
    }

    @Override
    public void onUnchanged() {
        this.record("onUnchanged");
    }

    @Override
    public void onResolve(final TreeNode<VersionedNode> resolved) {
        this.record("onResolve", resolved);
    }

    @Override
    public void onUndefined(final Reference<?> node) {
        this.record("onUndefined", node);
    }

    @Override
    public void onFailure(final Throwable t) {
        this.record("onFailure", t);
    }

    @Override
    public void onSuccess(final int noOfRemovedVersions) {
        this.record("onSuccess", noOfRemovedVersions);
    }

}
