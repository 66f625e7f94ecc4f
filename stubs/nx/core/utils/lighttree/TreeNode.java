// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.core.utils.lighttree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> {

    private final T value;
    private final List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();

    public T getValue() {
        return this.value;
    }

    public List<TreeNode<T>> getChildren() {
        return this.children;
    }

    @Override
    public String toString() {
        return this.children.isEmpty() ? String.valueOf(this.value) : this.value + " " + this.children;
    }

    public TreeNode(final T value) {
        super();
        this.value = value;
    }

}
