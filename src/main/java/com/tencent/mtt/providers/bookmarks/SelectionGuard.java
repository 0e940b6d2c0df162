package com.tencent.mtt.providers.bookmarks;

import java.util.Locale;
import java.util.Set;

/**
 * Checks a caller's selection before BookmarkProvider runs it: every name in it must be one of the
 * allowed columns or an SQL operator word. Quoted literals, numbers and '?' placeholders are
 * skipped.
 */
final class SelectionGuard {

    private static final String[] OPERATOR_WORDS = { "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE", "GLOB",
            "BETWEEN", "ESCAPE" };

    private SelectionGuard() {
    }

    /**
     * A null or empty selection passes.
     *
     * @throws IllegalArgumentException naming the first word that is neither
     */
    static void checkColumns(String selection, Set allowedColumns) {
        if (selection == null) {
            return;
        }
        int len = selection.length();
        int i = 0;
        while (i < len) {
            char c = selection.charAt(i);
            if (c == '\'' || c == '"') {
                // skip the literal; a doubled quote stays inside it
                int j = i + 1;
                while (j < len) {
                    if (selection.charAt(j) == c) {
                        if (j + 1 < len && selection.charAt(j + 1) == c) {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                i = j + 1;
            } else if (Character.isDigit(c)) {
                while (i < len && (Character.isLetterOrDigit(selection.charAt(i)) || selection.charAt(i) == '.')) {
                    i++;
                }
            } else if (Character.isLetter(c) || c == '_') {
                int start = i;
                while (i < len && (Character.isLetterOrDigit(selection.charAt(i)) || selection.charAt(i) == '_')) {
                    i++;
                }
                String word = selection.substring(start, i);
                if (!allowedColumns.contains(word) && !isOperatorWord(word)) {
                    throw new IllegalArgumentException("Invalid column in selection: " + word);
                }
            } else {
                i++;
            }
        }
    }

    private static boolean isOperatorWord(String word) {
        String upper = word.toUpperCase(Locale.US);
        for (int i = 0; i < OPERATOR_WORDS.length; i++) {
            if (OPERATOR_WORDS[i].equals(upper)) {
                return true;
            }
        }
        return false;
    }
}
