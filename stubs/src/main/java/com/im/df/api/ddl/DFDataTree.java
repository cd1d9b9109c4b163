// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.df.api.ddl;

import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewDataTree;
import com.im.df.api.support.DFNewTypeWellKnownOptions.NewView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A tree of entities joined by relationships, from a root entity, with its views. */
public class DFDataTree extends DFItem {

    public static final String VIEW = "View";

    private final DFSchema schema;
    private final Vertex rootVertex;
    private final DFContainer<DFView> views = new DFContainer<>();

    DFDataTree(DFSchema schema, String type, NewDataTree options) {
        super(type, options);
        this.schema = schema;
        this.rootVertex = new Vertex(options.getRootEntity());
        views.addNewType(new DFNewType<>(VIEW, NewView::new, o -> views.add(new DFView(this, VIEW, o))));
    }

    @Override
    public DFSchema getSchema() {
        return schema;
    }

    public DFContainer<DFView> getViews() {
        return views;
    }

    public Vertex getRootVertex() {
        return rootVertex;
    }

    public static final class Vertex {

        private final DFEntity entity;
        private final List<Edge> edges = new ArrayList<>();

        private Vertex(DFEntity entity) {
            this.entity = entity;
        }

        public DFEntity getEntity() {
            return entity;
        }

        public List<Edge> getEdges() {
            return Collections.unmodifiableList(edges);
        }

        /** Adds an edge along the direction, ending in a new vertex of its destination entity. */
        public Edge addEdge(DFRelationship.Direction dir, DFEnvironmentRW env) {
            Edge edge = new Edge(dir, new Vertex(dir.getDestField().getEntity()));
            edges.add(edge);
            return edge;
        }
    }

    public static final class Edge {

        private final DFRelationship.Direction relationshipDir;
        private final Vertex destination;

        private Edge(DFRelationship.Direction relationshipDir, Vertex destination) {
            this.relationshipDir = relationshipDir;
            this.destination = destination;
        }

        public DFRelationship.Direction getRelationshipDir() {
            return relationshipDir;
        }

        public Vertex getDestination() {
            return destination;
        }
    }
}
