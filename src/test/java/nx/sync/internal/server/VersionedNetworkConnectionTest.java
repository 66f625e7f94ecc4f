/*
 * Checks the in-process connection against a server VersionedNetwork and a separate client network
 * sharing one root. Client versions come from processing statements on the client network and are
 * handed to the connection, while statements processed straight on the server move it ahead of the
 * client. Each test compares the list a fresh RecordingCallback recorded with the expected call,
 * and then checks the server's nodes and latest versions.
 */
package nx.sync.internal.server;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

import nx.core.Addressable;
import nx.core.Nx;
import nx.core.NxExt;
import nx.core.domain.Tree;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.TreeNode;
import nx.sync.RecordingCallback;
import nx.sync.VersionConflictType;
import nx.sync.connections.ValidationStep;
import nx.sync.internal.resolution.ResolveAllNonAddressable;
import nx.sync.nodes.v01.VersionedNode;
import nx.versions.NxVersions;
import nx.versions.NxVersionsExt;
import nx.versions.VersionedNetwork;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

public class VersionedNetworkConnectionTest {

    /**
     * JUnit creates a new instance per test method, so each test starts from fresh networks and a
     * fresh connection.
     */
    private final Addressable root = NxExt.identify("root").with("urn:root");
    private final VersionedNetwork server = new VersionedNetwork(this.root);
    private final VersionedNetwork client = new VersionedNetwork(this.root);
    private final VersionedNetworkConnection connection = new VersionedNetworkConnection(this.server, new ResolveAllNonAddressable());

    /**
     * A new callback per job keeps an earlier call's record out of the assertion; the result is
     * null if the job called back nothing.
     */
    private static List<Object> call(final Consumer<RecordingCallback> job) {
        RecordingCallback callback = new RecordingCallback();
        job.accept(callback);
        return callback.received;
    }

    private ChainedVersionData onServer(final AbstractNetworkStatement<?, ?> statement) {
        return (ChainedVersionData) this.server.processStatement(statement);
    }

    private ChainedVersionData onClient(final AbstractNetworkStatement<?, ?> statement) {
        return (ChainedVersionData) this.client.processStatement(statement);
    }

    /**
     * Base for a client that has received the server's current latest version of root, with offset
     * 0 from it.
     */
    private RelativeVersionData latestOnServer() {
        return new RelativeVersionData(Nx.reference(this.server.getLatestVersionForNode(this.root)), 0);
    }

    private boolean definedOnServer(final Object node) {
        return Nx.test().ifNode(node).isDefined().in(this.server);
    }

    @Test
    public void commitAppliesTheVersionOnTheServer() {
        Addressable note = NxExt.identify("note").with("urn:note");
        // Before any change, root already has a version, which the commit reports as the previous
        // one.
        ChainedVersionData before = this.server.getLatestVersionForNode(this.root);
        ChainedVersionData version = this.onClient(Nx.append(note).to(this.root));
        List<Object> received = call(cb -> this.connection.commit(version, this.latestOnServer(), cb));
        ChainedVersionData after = this.server.getLatestVersionForNode(this.root);
        // The first version committed after that one is numbered 1.
        assertEquals(asList("onSuccess", Nx.reference(after), 1, Nx.reference(before)), received);
        assertTrue(this.definedOnServer(note));
        // With the commit answered by the time it returns, nothing is left pending for root.
        assertFalse(this.connection.getState().commitResponsesPendingForNode(this.root));
    }

    @Test
    public void validateOfPossibleStepsLeavesTheServerAsItWas() {
        // Both networks get "old" so the client's removal below is possible on the server.
        this.onServer(Nx.append("old").to(this.root));
        this.onClient(Nx.append("old").to(this.root));
        ChainedVersionData latest = this.server.getLatestVersionForNode(this.root);
        RelativeVersionData base = this.latestOnServer();
        // Both steps share one base, the server's latest version.
        List<ValidationStep> steps = asList(new ValidationStep(this.onClient(Nx.append("new").to(this.root)), base), new ValidationStep(this.onClient(Nx.remove("old").from(this.root)), base));
        assertEquals(asList("onAllValid"), call(cb -> this.connection.validate(steps, cb)));
        assertFalse(this.definedOnServer("new"));
        assertTrue(this.definedOnServer("old"));
        // The same latest instance shows that validating added no version to root.
        assertSame(latest, this.server.getLatestVersionForNode(this.root));
    }

    @Test
    public void pullVersionsSendsTheVersionsAfterTheLastReceivedOldestFirst() {
        ChainedVersionData first = this.onServer(Nx.append("a").to(this.root));
        ChainedVersionData second = this.onServer(Nx.append("b").to(this.root));
        // Starting from the initial version gives both later versions oldest first; with only
        // strings appended, no nodes are resolved.
        assertEquals(asList("onNewVersions", asList(first, second), Collections.emptyList()), call(cb -> this.connection.pullVersions(this.root, Nx.reference(NxVersions.initialVersion(this.root)), cb)));
        // A client already at the latest version gets onUnchanged.
        assertEquals(asList("onUnchanged"), call(cb -> this.connection.pullVersions(this.root, Nx.reference(second), cb)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resolveSendsTheNodeWithItsAreaAndAddressableChildrenAsReferences() {
        Addressable child = NxExt.identify("child").with("urn:child");
        // Root gets a string and an addressable child, and that child gets a string of its own.
        this.onServer(Nx.append("title").to(this.root));
        this.onServer(Nx.append(child).to(this.root));
        this.onServer(Nx.append("below child").to(child));
        List<Object> received = call(cb -> this.connection.resolve(Nx.reference(this.root), cb));
        assertEquals("onResolve", received.get(0));
        TreeNode<VersionedNode> tree = (TreeNode<VersionedNode>) received.get(1);
        assertEquals("urn:root", ((Addressable) tree.getValue().getNode()).getURI());
        assertSame(this.server.getLatestVersionForNode(this.root), tree.getValue().getVersion());
        VersionedNode title = tree.getChildren().get(0).getValue();
        VersionedNode reference = tree.getChildren().get(1).getValue();
        // The string comes back as itself and the addressable child as a reference, neither with a
        // version.
        assertEquals(asList("title", null, Nx.reference(child), null), asList(title.getNode(), title.getVersion(), reference.getNode(), reference.getVersion()));
        assertEquals(2, tree.getChildren().size());
        // The reference has no children, so "below child" is not sent with root.
        assertTrue(tree.getChildren().get(1).getChildren().isEmpty());
    }

    @Test
    public void clearVersionsRemovesTheOldest() {
        // With root's initial version, root now has four versions; keeping 2 removes the initial
        // one and the one for "a".
        this.onServer(Nx.append("a").to(this.root));
        ChainedVersionData second = this.onServer(Nx.append("b").to(this.root));
        ChainedVersionData third = this.onServer(Nx.append("c").to(this.root));
        assertEquals(asList("onSuccess", 2), call(cb -> this.connection.clearVersions(this.root, 2, cb)));
        // Read straight from the server, the remaining versions come newest first.
        assertEquals(asList(third, second), this.server.pullVersionsForNode(this.root, NxVersions.initialVersion(this.root), NxVersions.currentVersion(this.root)));
        // Only two remain, fewer than 3, so none are removed.
        assertEquals(asList("onSuccess", 0), call(cb -> this.connection.clearVersions(this.root, 3, cb)));
    }

    @Test
    public void commitConflictsAskToPullFirstAndImpossibleStatementsAreRefused() {
        ChainedVersionData initial = this.server.getLatestVersionForNode(this.root);
        ChainedVersionData latest = this.onServer(Nx.append("a").to(this.root));
        ChainedVersionData version = this.onClient(Nx.append("b").to(this.root));
        // a base behind the latest, and a delta that reaches past it
        assertEquals(asList("onFirstPullVersionsFromServer"), call(cb -> this.connection.commit(version, new RelativeVersionData(Nx.reference(initial), 0), cb)));
        assertEquals(asList("onFirstPullVersionsFromServer"), call(cb -> this.connection.commit(version, new RelativeVersionData(Nx.reference(latest), 1), cb)));
        // Both refusals leave the server as it was: still at latest and without "b".
        assertSame(latest, this.server.getLatestVersionForNode(this.root));
        assertFalse(this.definedOnServer("b"));

        // stray exists only on the client, so appending below it cannot be done on the server.
        Addressable stray = NxExt.identify("stray").with("urn:stray");
        this.onClient(Nx.append(stray).to(this.root));
        ChainedVersionData impossible = this.onClient(Nx.append("c").to(stray));
        // Only the name and version are compared, not the validation message; a null base is
        // accepted here.
        assertEquals(asList("onImpossible", impossible), call(cb -> this.connection.commit(impossible, null, cb)).subList(0, 2));
        // No version is recorded for stray on the server.
        assertNull(this.server.getLatestVersionForNode(stray));

        // an undefined base is counted from the initial version
        assertEquals("onSuccess", call(cb -> this.connection.commit(version, new RelativeVersionData(NxVersionsExt.undefinedVersion(this.root), 1), cb)).get(0));
        // A null base also lets a commit through.
        assertEquals("onSuccess", call(cb -> this.connection.commit(this.onClient(Nx.append("d").to(this.root)), null, cb)).get(0));
        // After all of root's versions are cleared, a commit based on the cleared initial version
        // still succeeds.
        this.connection.clearVersions(this.root, 0, new RecordingCallback());
        assertEquals("onSuccess", call(cb -> this.connection.commit(this.onClient(Nx.append("e").to(this.root)), new RelativeVersionData(Nx.reference(initial), 0), cb)).get(0));
    }

    @Test
    public void validateReportsTheFirstFailingStepAndUndoesTheStepsBefore() {
        Addressable note = NxExt.identify("note").with("urn:note");
        // Both steps use the server's latest version as base.
        RelativeVersionData base = this.latestOnServer();
        ChainedVersionData append = this.onClient(Nx.append(note).to(this.root));
        // "missing" is not on the server, so removing it is impossible there.
        ChainedVersionData removeMissing = this.onClient(Nx.remove("missing").from(this.root));
        List<Object> received = call(cb -> this.connection.validate(asList(new ValidationStep(append, base), new ValidationStep(removeMissing, base)), cb));
        // Step 1 fails with its version; the message after it is not compared.
        assertEquals(asList("onImpossibleStep", 1, removeMissing), received.subList(0, 3));
        // Step 0 was possible, but note is not left on the server after the failure.
        assertFalse(this.definedOnServer(note));

        this.onServer(Nx.append("a").to(this.root));
        // Once the server moves past the base with "a", the same step is outdated with
        // WRONG_VERSION_ON_SERVER.
        assertEquals(asList("onOutdatedStep", 0, VersionConflictType.WRONG_VERSION_ON_SERVER), call(cb -> this.connection.validate(asList(new ValidationStep(append, base)), cb)));
        // An empty list of steps counts as all valid.
        assertEquals(asList("onAllValid"), call(cb -> this.connection.validate(Collections.<ValidationStep>emptyList(), cb)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullVersionsResolvesAppendedNodesChangedSince() {
        Addressable changed = NxExt.identify("changed").with("urn:changed");
        // changed and unchanged are both appended, but only changed gets a later change below it.
        this.onServer(Nx.append(changed).to(this.root));
        this.onServer(Nx.append(NxExt.identify("unchanged").with("urn:unchanged")).to(this.root));
        this.onServer(Nx.append("text").to(changed));
        // Pulling from root's undefined version sends every version, and only changed is resolved,
        // with its text as child.
        List<Object> received = call(cb -> this.connection.pullVersions(this.root, NxVersionsExt.undefinedVersion(this.root), cb));
        List<TreeNode<VersionedNode>> resolved = (List<TreeNode<VersionedNode>>) received.get(2);
        assertEquals(1, resolved.size());
        assertSame(changed, resolved.get(0).getValue().getNode());
        assertEquals("text", resolved.get(0).getChildren().get(0).getValue().getNode());
    }

    @Test
    public void resolveOfAnUndefinedNodeOrANodeWithoutVersionsFails() {
        Reference<Addressable> missing = Nx.reference(NxExt.identify("missing").with("urn:missing"));
        // An undefined node is answered with a reference equal to the one asked for.
        assertEquals(asList("onUndefined", missing), call(cb -> this.connection.resolve(missing, cb)));
        this.connection.clearVersions(this.root, 0, new RecordingCallback());
        // A defined node whose versions were all cleared fails to resolve.
        assertEquals("onFailure", call(cb -> this.connection.resolve(Nx.reference(this.root), cb)).get(0));
    }

    @Test
    public void resolutionKeepsTheIdentifiedInstanceAndPassesReferencesThrough() {
        Reference<Addressable> reference = Nx.reference(NxExt.identify("elsewhere").with("urn:elsewhere"));
        this.onServer(Nx.append(reference).to(this.root));
        // A new instance with root's URI, not the one in the server network.
        Addressable identified = NxExt.identify("root").with("urn:root");
        Tree<Addressable> area = new ResolveAllNonAddressable().performResolve(identified, this.server);
        // The area's root is the very instance passed in, and a Reference child is passed through
        // as the same instance.
        assertSame(identified, area.getRootNode());
        assertSame(reference, area.getChildren(identified).get(0));
    }

}
