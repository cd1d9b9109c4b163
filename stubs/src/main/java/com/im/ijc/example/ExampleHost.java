// Stand-in for the host application: a short example that plays the host's part for this module.
// It shows one in-memory schema in an explorer tree, with the module's actions in the context menus.
package com.im.ijc.example;

import com.im.df.api.DFSchemaProvider;
import com.im.df.api.capabilities.DBSchemaCapability;
import com.im.df.api.ddl.DFContainer;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFView;
import com.im.df.api.dml.DFResultSet;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.exportimport.DIFModelExportAction;
import com.im.df.exportimport.DIFModelImportAction;
import com.im.df.exportimport.DumpWorkingQueryAction;
import com.im.df.exportimport.SaveViewConfigurationAction;
import com.im.ijc.core.api.cookie.DFItemCookie;
import com.im.ijc.core.api.cookie.SchemaProviderCookie;
import com.im.ijc.core.api.cookie.VertexStateCookie;
import com.im.ijc.core.api.cookie.ViewCookie;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

/**
 * Builds the node tree from the schema down: the root holds a schema provider cookie, and each
 * data tree node holds an item cookie, with a result set leaf (vertex state cookie) ahead of one
 * leaf per view (view cookie). Each node's lookup holds only its one cookie, and its context menu
 * is a fixed action array. Child lists are rebuilt from the container on each change event, and
 * the explorer lookup passes the selected nodes' cookies to the actions.
 */
public final class ExampleHost extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

    private final ExplorerManager manager = new ExplorerManager();
    private final Lookup lookup = ExplorerUtils.createLookup(manager, getActionMap());

    public ExampleHost(DFSchema schema, String workingQuery) {
        super(new BorderLayout());
        add(new BeanTreeView(), BorderLayout.CENTER);
        manager.setRootContext(schemaNode(schema, workingQuery));
    }

    /** The argument, when given, is the working query text set on each result set. */
    public static void main(String[] args) {
        String workingQuery = args.length > 0 ? args[0] : "";
        EventQueue.invokeLater(() -> {
            JFrame frame = new JFrame("Example host");
            frame.add(new ExampleHost(new DFSchema("Sample", DBSchemaCapability.DatabaseType.DERBY, "APP"), workingQuery));
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.setSize(420, 480);
            frame.setVisible(true);
        });
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    public static Node schemaNode(DFSchema schema, String workingQuery) {
        DFSchemaProvider provider = new DFSchemaProvider(schema);
        return node(schema.getName(), following(schema.getDataTrees(), () -> new ArrayList<Object>(schema.getDataTrees().getItems()),
                dt -> dataTreeNode((DFDataTree) dt, workingQuery)), (SchemaProviderCookie) create -> provider,
                SystemAction.get(DIFModelExportAction.class), SystemAction.get(DIFModelImportAction.class));
    }

    private static Node dataTreeNode(DFDataTree dataTree, String workingQuery) {
        DFResultSet resultSet = new DFResultSet(dataTree, new DFTermExpression(workingQuery));
        Supplier<List<Object>> keys = () -> {
            List<Object> list = new ArrayList<>();
            list.add(resultSet);
            list.addAll(dataTree.getViews().getItems());
            return list;
        };
        Function<Object, Node> nodes = key -> key == resultSet
                ? node("Result set", Children.LEAF, (VertexStateCookie) () -> resultSet, SystemAction.get(DumpWorkingQueryAction.class))
                : node(((DFView) key).getName(), Children.LEAF, (ViewCookie) () -> (DFView) key, SystemAction.get(SaveViewConfigurationAction.class));
        return node(dataTree.getName(), following(dataTree.getViews(), keys, nodes), (DFItemCookie<DFDataTree>) () -> dataTree,
                SystemAction.get(DIFModelExportAction.class), SystemAction.get(DIFModelImportAction.class));
    }

    private static Node node(String name, Children children, Node.Cookie cookie, Action... actions) {
        AbstractNode node = new AbstractNode(children, Lookups.singleton(cookie)) {
            @Override
            public Action[] getActions(boolean context) {
                return actions;
            }
        };
        node.setDisplayName(name);
        return node;
    }

    /** Child nodes that are made anew whenever an item is added to the container. */
    private static Children following(DFContainer<?> container, Supplier<List<Object>> keys, Function<Object, Node> nodes) {
        return Children.create(new ChildFactory<Object>() {
            {
                container.addChangeListener(e -> refresh(false));
            }

            @Override
            protected boolean createKeys(List<Object> toPopulate) {
                toPopulate.addAll(keys.get());
                return true;
            }

            @Override
            protected Node createNodeForKey(Object key) {
                return nodes.apply(key);
            }
        }, false);
    }
}
