/*
 * Plays the user for actions under test. As the registered DialogDisplayer it records each
 * confirmation message in asked and returns the shared answer. perform runs an action on the event
 * thread while a second thread polls the showing windows for a file chooser and approves it with
 * the given file or cancels it. Tests set answer before calling perform, and perform clears asked,
 * so each call's questions can be counted afterwards.
 */
package com.im.df.exportimport;

import com.google.common.base.Throwables;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFileChooser;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.actions.CookieAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

/**
 * Test helper that plays the user: it is the registered DialogDisplayer, answering each confirmation
 * with {@link #answer}, and it answers the file chooser that an action opens.
 */
public class Ui extends DialogDisplayer {

    /**
     * Shared by all tests; whoever changes it must set it back.
     */
    static Object answer = NotifyDescriptor.YES_OPTION;
    /**
     * Written on the event thread and read on the test thread, hence a thread-safe list.
     */
    static final List<Object> asked = new CopyOnWriteArrayList<>();

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        asked.add(descriptor.getMessage());
        return answer;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        // Actions under test may only use notify; asking for a dialog fails.
        throw new UnsupportedOperationException();
    }

    /** A node whose lookup holds the cookie, as the host's nodes have. */
    static Node node(Node.Cookie cookie) {
        return new AbstractNode(Children.LEAF, Lookups.singleton(cookie));
    }

    /**
     * Invokes the action on the node on the event thread. The file chooser it opens gets the file
     * and is approved, or is cancelled when the file is null. Returns how many choosers opened.
     */
    static int perform(Class<? extends CookieAction> action, Node node, File file) throws Exception {
        // Cleared per call, so asked holds only this action's questions.
        asked.clear();
        AtomicInteger choosers = new AtomicInteger();
        AtomicBoolean done = new AtomicBoolean();
        // The chooser is modal and blocks the action on the event thread, yet its nested event
        // loop still runs invokeAndWait tasks, so this thread can find and answer it from there.
        Thread user = new Thread(() -> {
            while (!done.get()) {
                try {
                    EventQueue.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            // Closed windows stay in getWindows, so only showing ones are
                            // searched.
                            JFileChooser chooser = w.isShowing() ? findChooser(w) : null;
                            if (chooser != null) {
                                choosers.incrementAndGet();
                                // A null file cancels, letting a test take the no-file path.
                                if (file == null) {
                                    chooser.cancelSelection();
                                } else {
                                    chooser.setSelectedFile(file);
                                    chooser.approveSelection();
                                }
                            }
                        }
                    });
                    // Polls every 50 milliseconds until the action has returned.
                    Thread.sleep(50);
                } catch (InterruptedException | InvocationTargetException ex) {
                    // An interruption or a failure in the search ends the polling.
                    return;
                }
            }
        });
        user.start();
        try {
            // Builds the context-aware instance over a lookup holding the node, as the host does
            // for a selected node, and runs it on the event thread.
            EventQueue.invokeAndWait(() -> SystemAction.get(action).createContextAwareInstance(Lookups.singleton(node))
                    .actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, "")));
        } catch (InvocationTargetException ex) {
            // Unchecked causes are rethrown as they are, so tests can expect
            // IllegalStateException; checked ones are wrapped in Exception.
            Throwables.throwIfUnchecked(ex.getCause());
            throw new Exception(ex.getCause());
        } finally {
            done.set(true);
            // Waiting for the poller keeps its counter final before it is read.
            user.join();
        }
        return choosers.get();
    }

    /**
     * Searches depth first through the component tree and returns the first chooser found, or
     * null.
     */
    private static JFileChooser findChooser(Component c) {
        if (c instanceof JFileChooser) {
            return (JFileChooser) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JFileChooser found = findChooser(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
