/*
 * Parses a comma- or semicolon-separated list of test ids into entries keyed by a token taken from
 * each id. Lists can be intersected by whole id, searched by that token, or narrowed through a
 * TestSelection to one token's entries and joined back into a semicolon-separated id string.
 */
package com.qihoo.mysdk.report.abtest;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TestConfigList {

    /**
     * Because the first \w+ is greedy, the group takes the token just before the last underscore
     * that still leaves text after it. Example: "exp_T1_v2" gives "T1", and "a_b_c_d" gives "c".
     * Parts with fewer than two underscores are dropped.
     */
    private static final Pattern PARSE_PATTERN = Pattern.compile("^\\w+_(\\w+)_.+");

    final List entries = new ArrayList();

    public TestConfigList(String configList) {
        if (!TextUtils.isEmpty(configList)) {
            // Either separator works, and empty parts fail the pattern and are skipped.
            String[] rawParts = configList.split("[,;]");

            for (String rawPart : rawParts) {
                Matcher p = PARSE_PATTERN.matcher(rawPart);
                if (p.matches()) {
                    String metric = p.group(1);
                    this.entries.add(new TestConfigList.TestEntry(metric, rawPart));
                }
            }

        }
    }

    /**
     * Removes from rightConfig every entry whose whole id is absent from leftConfig and returns
     * that same object. If either list is empty, it instead returns a new empty list and leaves
     * rightConfig as it was. Example: left "a_T1_x" and right "a_T1_x;b_T2_y" leave right holding
     * only "a_T1_x".
     */
    public static TestConfigList intersect(TestConfigList leftConfig, TestConfigList rightConfig) {
        if (leftConfig.entries.size() > 0 && rightConfig.entries.size() > 0) {


            for (Iterator iterator = rightConfig.entries.iterator(); iterator.hasNext(); ) {

                TestConfigList.TestEntry entry = (TestConfigList.TestEntry) iterator.next();
                boolean found = false;

                for (Object aLeft : leftConfig.entries) {

                    TestConfigList.TestEntry leftEntry = (TestConfigList.TestEntry) aLeft;
                    if (entry.id.equals(leftEntry.id)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    iterator.remove();
                }
            }

            return rightConfig;
        }
        return new TestConfigList("");
    }

    /**
     * Compares against each entry's parsed token, not the whole id, and returns true on the first
     * match.
     */
    public final boolean hasMetric(String metric) {

        for (Object entry1 : this.entries) {
            TestConfigList.TestEntry entry = (TestConfigList.TestEntry) entry1;
            if (entry.metric.equals(metric)) {
                return true;
            }
        }

        return false;
    }

    public final TestConfigList.TestSelection createSelection() {
        return new TestConfigList.TestSelection(this);
    }

    /**
     * Here metric is the token parsed from the part, and id is the whole part as written.
     */
    static final class TestEntry {

        final String metric;
        final String id;

        TestEntry(String metric, String entryId) {
            this.metric = metric;
            this.id = entryId;
        }
    }

    public static final class TestSelection {

        /**
         * Calling selectMetric twice with the same metric adds the same entries twice.
         */
        final List matches = new ArrayList();
        private final TestConfigList owner;

        TestSelection(TestConfigList ownerConfig) {
            this.owner = ownerConfig;
        }

        public final void selectMetric(String metric) {

            for (Object entry1 : this.owner.entries) {
                TestConfigList.TestEntry entry = (TestConfigList.TestEntry) entry1;
                if (entry.metric.equals(metric)) {
                    this.matches.add(entry);
                }
            }

        }

        @Override
        public final String toString() {
            List ids = new ArrayList();

            for (Object match : this.matches) {
                TestConfigList.TestEntry entry = (TestConfigList.TestEntry) match;
                ids.add(entry.id);
            }

            return join(ids, ";");
        }

        private static String join(Iterable strings, String separator) {
            StringBuilder sb = new StringBuilder();

            for (Object string : strings) {
                sb.append(string);
                sb.append(separator);
            }

            // Every id is followed by the one-character separator, so dropping the last character
            // removes the trailing ";". Example: ids "a_T1_x" and "b_T1_y" give "a_T1_x;b_T1_y",
            // and no matches give "".
            if (TextUtils.isEmpty(sb)) {
                return "";
            } else {
                return sb.substring(0, sb.length() - 1);
            }
        }
    }
}
