// Stand-in for the FragNav library: one fragment stack per tab in a single container.
// Fragments off screen are detached (not hidden), so FragmentManager.findFragmentById on the
// container returns the fragment on screen.
package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FragNavController {
    public static final int TAB1 = 0;
    public static final int TAB2 = 1;
    public static final int TAB3 = 2;
    public static final int TAB4 = 3;
    public static final int TAB5 = 4;
    public static final int TAB6 = 5;
    public static final int TAB7 = 6;
    public static final int TAB8 = 7;
    public static final int TAB9 = 8;
    public static final int TAB10 = 9;

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<Stack<Fragment>> stacks = new ArrayList<Stack<Fragment>>();
    private List<Fragment> rootFragments = new ArrayList<Fragment>();
    private FragNavTransactionOptions defaultTransactionOptions;
    private int currentTab;

    public FragNavController(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public List<Fragment> getRootFragments() {
        return rootFragments;
    }

    public void setRootFragments(List<Fragment> rootFragments) {
        this.rootFragments = rootFragments;
    }

    public FragNavTransactionOptions getDefaultTransactionOptions() {
        return defaultTransactionOptions;
    }

    public void setDefaultTransactionOptions(FragNavTransactionOptions options) {
        this.defaultTransactionOptions = options;
    }

    /**
     * Starts one stack per root fragment and shows tab {@code index}. The saved state is not
     * read: replace() drops whatever the FragmentManager restored into the container.
     */
    public void initialize(int index, Bundle savedInstanceState) {
        stacks.clear();
        for (Fragment root : rootFragments) {
            Stack<Fragment> stack = new Stack<Fragment>();
            stack.push(root);
            stacks.add(stack);
        }
        currentTab = index;
        FragmentTransaction transaction = beginTransaction();
        transaction.replace(containerId, stacks.get(index).peek());
        transaction.commitNow();
    }

    public void switchTab(int index) {
        // An index that is out of range is silently ignored in this stub, whereas the real FragNav
        // throws IndexOutOfBoundsException for a tab that was never initialized.
        if (index == currentTab || index < 0 || index >= stacks.size()) {
            return;
        }
        Fragment next = stacks.get(index).peek();
        FragmentTransaction transaction = beginTransaction();
        transaction.detach(stacks.get(currentTab).peek());
        if (next.isDetached()) {
            transaction.attach(next);
        } else {
            transaction.add(containerId, next);
        }
        currentTab = index;
        transaction.commitNow();
    }

    public void pushFragment(Fragment fragment) {
        Stack<Fragment> stack = stacks.get(currentTab);
        FragmentTransaction transaction = beginTransaction();
        transaction.detach(stack.peek());
        transaction.add(containerId, fragment);
        stack.push(fragment);
        transaction.commitNow();
    }

    public void popFragment() {
        Stack<Fragment> stack = stacks.get(currentTab);
        // Popping the root fragment is silently ignored in this stub, whereas the real FragNav
        // throws UnsupportedOperationException.
        if (stack.size() <= 1) {
            return;
        }
        Fragment top = stack.pop();
        FragmentTransaction transaction = beginTransaction();
        transaction.remove(top);
        transaction.attach(stack.peek());
        transaction.commitNow();
    }

    public boolean isRootFragment() {
        return stacks.isEmpty() || stacks.get(currentTab).size() == 1;
    }

    private FragmentTransaction beginTransaction() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FragNavTransactionOptions options = defaultTransactionOptions;
        if (options != null) {
            transaction.setCustomAnimations(options.enterAnimation, options.exitAnimation,
                    options.popEnterAnimation, options.popExitAnimation);
        }
        return transaction;
    }
}
