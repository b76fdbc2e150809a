package mellano.ejbInfra.util;

/**  
 * Compares string to a simple pattern string. 
 * Pattern string can contain '*' and '?' characters.
 * '?' matches any single character. If '?' is at the end of the pattern and the input
 * string ends at that position the pattern does not match.
 */  
public class RegularExpression {
    /**
     * Match result object - returned by pattern find methods.
     */
    public static class MatchResult {
        private int length;
        private int startIndex;

        public void setStartIndex(int index) {
            startIndex = index;
        }

        public int getLength() {
            return length;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public MatchResult(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }

    /**
     * A start index of -1 signals no match. The int-returning methods pass this start index
     * through.
     */
    public static final MatchResult NO_MATCH = new MatchResult(-1, -1);
   
    public static final char CHAR_ESCAPE = '\\';
    public static final char CHAR_WILDCARD = '*';
    public static final char CHAR_ANY = '?';
    
    /**
     * SUBSTRING tries every start position. PREFIX and EXACT try only `from`, and EXACT also
     * requires the whole range to be consumed.
     */
    private static final int SUBSTRING_MATCH = 3;
    private static final int PREFIX_MATCH = 2;
    private static final int EXACT_MATCH = 1;

    private boolean patternMatch;
    private boolean breakOnNewline = true;
    private boolean caseSensitive = true;
    private int patternLength;
    private char pattern[];

    public RegularExpression(String pattern, boolean caseSensitive) {
        patternMatch = true;
        this.caseSensitive = caseSensitive;
        // When case-insensitive, the pattern is lowered once here and the text is lowered per
        // character. Later changes to patternMatch do not re-read the pattern.
        this.pattern = caseSensitive ? pattern.toCharArray() : pattern.toLowerCase().toCharArray();
        patternLength = this.pattern.length;
    }

    public RegularExpression(String pattern) {
        this(pattern, true);
    }


    /**
     * Compares the string form of o, so a null argument is matched as "null".
     */
    public boolean equals(Object o) {
        return exactMatch(String.valueOf(o));
    }

    public String toString() {
        return new String(pattern);
    }

    /**
     * Literal search with no wildcards. A hit always has the pattern's length.
     */
    private MatchResult findSimple(char chars[], int from, int to) {
        loop: 
            for (int i = from; i < to; i++) {
                if ((caseSensitive ? chars[i] : Character.toLowerCase(chars[i])) == pattern[0]) {
                    int matched = 0;
                    int pos = i + 1;
                    matched++;
                    compare: {
                        for (; matched < patternLength; matched++, pos++) {
                            if (! (pos < to && (caseSensitive ? chars[pos] : Character.toLowerCase(chars[pos])) == pattern[matched])) break compare;
                        }
                        if (pos == to) {
                            return new MatchResult(i, pos - i);
                        } else if (pos < to) {
                            return new MatchResult(i, pos - i);
                        }
                    }
                }
            }
                      
        return NO_MATCH;
    }
    
    /**
     * Backtracks only to the most recent '*'. fromTxt and fromPat mark the text position and the
     * pattern position just after it. Example: "a*c" on "abbc" retries 'c' at offsets 1, 2 and 3,
     * then matches (0, 4).
     */
    private MatchResult findPattern(char chars[], int from, int to, int type) {
        loop: 
            for (int i = from; i < to; i++) {
                int pat;
                int txt;

                int fromTxt = -1;
                int fromPat = -1;
                
                pat = 0;
                txt = i;
                
                compare: {
                    char c1;
                  
                    for (;;) {
                        // In EXACT mode, leftover text makes the last '*' absorb one more
                        // character before the rest of the pattern is retried.
                        if (pat == patternLength) {
                            // text left over after the whole pattern: let the last '*' take one more character
                            if (type != EXACT_MATCH || txt >= to || fromTxt == -1 || fromTxt == txt) {
                                break;
                            }
                            pat = fromPat;
                            // With breakOnNewline, a '*' never absorbs a line break.
                            if (breakOnNewline && chars[fromTxt] == '\n') {
                                break compare;
                            }
                            txt = ++fromTxt;
                            continue;
                        }
                        c1 = pattern[pat];
                        
                        // In plain mode, '*', '?' and the escape character are compared literally.
                        if (patternMatch) {
                            if (c1 == CHAR_WILDCARD) {
                                fromTxt = txt;
                                fromPat = ++pat;
                                continue;
                            } 

                            // '?' consumes a character unchecked and may step past `to`. That case
                            // reaches neither result branch below and gives no match.
                            if (c1 == CHAR_ANY) {
                                txt++; pat++;
                                continue;
                            } 
                            
                            // The escape makes the next pattern character literal. A trailing
                            // escape is matched as itself.
                            if ( c1 == CHAR_ESCAPE && pat + 1 < patternLength) {
                                c1 = pattern[++pat];
                            }
                        }
                        
                        // end of text reached - no backtracking
                        if (txt >= to) {
                            break compare;
                        }

                        if ((caseSensitive ? chars[txt] : Character.toLowerCase(chars[txt])) == c1) {
                            pat++; txt++;
                        } else {
                            if (fromTxt != -1) {
                                pat = fromPat;
                                if ( ! (breakOnNewline && (fromTxt == to || chars[fromTxt] == '\n')) ) {  // stay within / don't cross the line
                                    txt = ++fromTxt;
                                    continue;
                                }
                            }
                                
                            break compare;
                        }
                    } 
                    
                    if (txt == to) {
                        return new MatchResult(i, txt - i);
                    } else if (txt < to) {  
                        // PREFIX and SUBSTRING accept leftover text. EXACT accepts it only when
                        // the pattern ended with '*'.
                        switch (type) {
                            case EXACT_MATCH:
                                if (fromTxt == txt) {
                                    return new MatchResult(i, txt - i);
                                }
                                break compare;
                            default:
                                return new MatchResult(i, txt - i);
                        }
                    }
                }
                
                if (type != SUBSTRING_MATCH) {
                    break loop;
                }
            }
            
        return NO_MATCH;
    }
    
    private int matchStart(char chars[], int from, int to, int type) {
        // In plain mode, only substring search uses findSimple. EXACT and PREFIX still go through
        // findPattern, which then compares literally.
        if ( !patternMatch && type == SUBSTRING_MATCH) {
            return findSimple(chars, from, to).getStartIndex();   // may return -1 if not found
        }
        
        return findPattern(chars, from, to, type).getStartIndex();
    }
    
    /**
     * Find first substring match against the given char array.
     * 
     * @param chars - char array to be searched.
     * @param from - index to start search.
     * @param to - index to end search.
     * @return match result, NO_MATCH if not found.
     */     
    public MatchResult findSubstringMatch(char chars[], int from, int to) {
        if (patternMatch) {
            return findPattern(chars, from, to, SUBSTRING_MATCH);
        }

        return findSimple(chars, from, to);
    }
        
    /**
     * Matches any part of the given char array against pattern.
     * 
     * The match may appear anywhere in the the char array.
     * 
     * @param chars - char array to be matched against the pattern.
     * @param from - index to start match.
     * @param to - index to end match.
     * @return - start index of match or -1 if no match
     */
    public int substringMatch(char chars[], int from, int to) {
        return matchStart(chars, from, to, SUBSTRING_MATCH);
    }

    /**
     * Matches all of the given char array against pattern.
     * 
     * @param chars - char array to be matched against the pattern.
     * @param from - index to start match.
     * @param to - index to end match.
     * @return - true if the entire char array matches.
     */
    public boolean exactMatch(char chars[], int from, int to) {
        // Only `from` is tried, so the result is either `from` or -1. An empty range never
        // matches, whatever the pattern.
        return matchStart(chars, from, to, EXACT_MATCH) == from;
    }

    /**
     * Matches a prefix of the given char array against pattern.
     * 
     * @param chars - char array to be matched against the pattern.
     * @param from - index to start match.
     * @param to - index to end match.
     * @return - true if a prefix of the char array matches.
     */
     public boolean prefixMatch(char chars[], int from, int to) {
        return matchStart(chars, from, to, PREFIX_MATCH) == from;
    }

    /**
     * Matches any part of the given char array against pattern.
     * 
     * The match may appear anywhere in the the char array.
     * 
     * @param chars - char array to be matched against the pattern.
     * @return - start of match, -1 if no match.
     */
    public int substringMatch(char chars[]) {
        return matchStart(chars, 0, chars.length, SUBSTRING_MATCH);
    }

    /**
     * Matches all of the given char array against pattern.
     * 
     * @param chars - char array to be matched against the pattern.
     * @return - true if the entire char array matches.
     */
    public boolean exactMatch(char chars[]) {
        return matchStart(chars, 0, chars.length, EXACT_MATCH) == 0;
    }
    
    /**
     * Matches a prefix of the given char array against pattern.
     * 
     * @param chars - char array to be matched against the pattern.
     * @return - true if a prefix of the char array matches.
     */
     public boolean prefixMatch(char chars[]) {
        return matchStart(chars, 0, chars.length, PREFIX_MATCH) == 0;
    }

    /**
     * Match against string.
     * 
     * @param str - string to be matched.
     * @return - match result, NO_MATCH if not found.
     * @see #substringMatch(char[])
     */
    public MatchResult findSubstringMatch(String str) {
        char chars[] = str.toCharArray();
        if (patternMatch) {
            return findPattern(chars, 0, chars.length, SUBSTRING_MATCH);
        }

        return findSimple(chars, 0, chars.length);
    }
    
    /**
     * Match against string.
     * 
     * @param str - string to be matched.
     * @return - start of match, -1 if no match.
     * @see #substringMatch(char[])
     */
    public int substringMatch(String str) {
        char chars[] = str.toCharArray();
        return matchStart(chars, 0, chars.length, SUBSTRING_MATCH);
    }

    /**
     * Match against string.
     * 
     * @param str - string to be matched.
     * @return - true if the entire string matches.
     * @see #exactMatch(char[])
     */
    public boolean exactMatch(String str) {
        char chars[] = str.toCharArray();
        return matchStart(chars, 0, chars.length, EXACT_MATCH) == 0;
    }
    
     /**
     * Match against string.
     * 
     * @param str - string to be matched.
     * @return - true if a prefix of the string matches.
     * @see #prefixMatch(char[])
     */
   public boolean prefixMatch(String str) {
        char chars[] = str.toCharArray();
        return matchStart(chars, 0, chars.length, PREFIX_MATCH) == 0;
    }

    /**
     * Tests wether matching will treat pattern characters as special characters.
     * @return - true when pattern is in wildcard mode.
     */
    public boolean isPatternMatch() {
        return patternMatch;
    }

    /**
     * Sets matching to wildcard mode.
     * 
     * @param flag - matching mode, specify true to set to wildcard mode (default), 
     * and false to set to plain text mode.
     */
    public void setPatternMatch(boolean flag) {
        patternMatch = flag;
    }
    
    /**
     * By defult wildcard match stops at line breaks.
     * 
     * @return - true when wildcard matching stops at end of line, false otherwise.
     */
    public boolean isBreakOnNewline() {
        return breakOnNewline;
    }

    /**
     * Turns wildcard stop at line break mode on or off.  On by default.
     * 
     * @param flag - wether to stop at line break on wildcard match, specifying false sets
     * NO breaking at line breaks, specying true sets breaking at line breaks (default).
     */
    public void setBreakOnNewline(boolean flag) {
        breakOnNewline = flag;
    }

    /**
     * Tests wether the current pattern is set to be case sensitive or not.
     * @return - true when pattern is case sensitive, false otherwise.
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }
        
    /**
     * These characters must be preceded by CHAR_ESCAPE to be matched literally in wildcard mode.
     */
    public static boolean isSpecialChar(char ch) {
        return ch == CHAR_ANY || ch == CHAR_WILDCARD || ch == CHAR_ESCAPE;
    }
}
