/*
 * Describes a scheduled match in full. It holds an identity and date, a separate countdown date,
 * an image link, type, version and map, the money values, player counts, room access details, and
 * ten prize strings for places one to ten. Only a blank constructor exists, so every field begins
 * null or 0 and is set through its own setter. Apart from the entry fee and the two player counts,
 * numbers are strings that callers must parse before arithmetic.
 */
package com.fenvarex.freefiretournament.DataHolder;

public class UpComingMatchesDataHolder {

    private String matchNumber;
    private String matchTitle;
    private String matchDate;
    /**
     * Kept apart from matchDate and stored as text. Whatever computes a countdown from it has to
     * parse it, and nothing here checks the format.
     */
    private String countDownDate;
    private String imageLink;
    private String matchType;
    private String matchVersion;
    private String matchMap;
    private String matchPrizePool;
    private String matchPerKill;
    /**
     * An int, unlike the string entry fee in the other match holders, so it can be compared with
     * an int balance directly; it is 0 until set.
     */
    private int matchEntryFee;
    /**
     * This count and matchJoinedPlayer are separate ints, and nothing here keeps any relation
     * between them. Any remaining-place figure is the caller's subtraction; for example 48 and 47
     * give 1.
     */
    private int matchPlayer;
    private int matchJoinedPlayer;
    /**
     * The room id and password are plain strings that any holder of the object can read. Whether
     * they are blank before the match depends only on what the setters were given.
     */
    private String matchRoomId;
    private String matchRoomPassword;
    /**
     * Ten separate prize strings rather than a list, so code that shows them reads each getter in
     * place order. A match with fewer prizes simply leaves the later fields null.
     */
    private String firstPrize;
    private String secondPrize;
    private String thirdPrize;
    private String forthPrize;
    private String fifthPrize;
    private String sixthPrize;
    private String seventhPrize;
    private String eighthPrize;
    private String ninthPrize;
    private String tenthPrize;

    public UpComingMatchesDataHolder() {
    }

    public String getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(String matchNumber) {
        this.matchNumber = matchNumber;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public String getCountDownDate() {
        return countDownDate;
    }

    public void setCountDownDate(String countDownDate) {
        this.countDownDate = countDownDate;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getMatchVersion() {
        return matchVersion;
    }

    public void setMatchVersion(String matchVersion) {
        this.matchVersion = matchVersion;
    }

    public String getMatchMap() {
        return matchMap;
    }

    public void setMatchMap(String matchMap) {
        this.matchMap = matchMap;
    }

    public String getMatchPrizePool() {
        return matchPrizePool;
    }

    public void setMatchPrizePool(String matchPrizePool) {
        this.matchPrizePool = matchPrizePool;
    }

    public String getMatchPerKill() {
        return matchPerKill;
    }

    public void setMatchPerKill(String matchPerKill) {
        this.matchPerKill = matchPerKill;
    }

    public int getMatchEntryFee() {
        return matchEntryFee;
    }

    public void setMatchEntryFee(int matchEntryFee) {
        this.matchEntryFee = matchEntryFee;
    }

    public int getMatchPlayer() {
        return matchPlayer;
    }

    public void setMatchPlayer(int matchPlayer) {
        this.matchPlayer = matchPlayer;
    }

    public int getMatchJoinedPlayer() {
        return matchJoinedPlayer;
    }

    public void setMatchJoinedPlayer(int matchJoinedPlayer) {
        this.matchJoinedPlayer = matchJoinedPlayer;
    }

    public String getMatchRoomId() {
        return matchRoomId;
    }

    public void setMatchRoomId(String matchRoomId) {
        this.matchRoomId = matchRoomId;
    }

    public String getMatchRoomPassword() {
        return matchRoomPassword;
    }

    public void setMatchRoomPassword(String matchRoomPassword) {
        this.matchRoomPassword = matchRoomPassword;
    }

    public String getFirstPrize() {
        return firstPrize;
    }

    public void setFirstPrize(String firstPrize) {
        this.firstPrize = firstPrize;
    }

    public String getSecondPrize() {
        return secondPrize;
    }

    public void setSecondPrize(String secondPrize) {
        this.secondPrize = secondPrize;
    }

    public String getThirdPrize() {
        return thirdPrize;
    }

    public void setThirdPrize(String thirdPrize) {
        this.thirdPrize = thirdPrize;
    }

    public String getForthPrize() {
        return forthPrize;
    }

    public void setForthPrize(String forthPrize) {
        this.forthPrize = forthPrize;
    }

    public String getFifthPrize() {
        return fifthPrize;
    }

    public void setFifthPrize(String fifthPrize) {
        this.fifthPrize = fifthPrize;
    }

    public String getSixthPrize() {
        return sixthPrize;
    }

    public void setSixthPrize(String sixthPrize) {
        this.sixthPrize = sixthPrize;
    }

    public String getSeventhPrize() {
        return seventhPrize;
    }

    public void setSeventhPrize(String seventhPrize) {
        this.seventhPrize = seventhPrize;
    }

    public String getEighthPrize() {
        return eighthPrize;
    }

    public void setEighthPrize(String eighthPrize) {
        this.eighthPrize = eighthPrize;
    }

    public String getNinthPrize() {
        return ninthPrize;
    }

    public void setNinthPrize(String ninthPrize) {
        this.ninthPrize = ninthPrize;
    }

    public String getTenthPrize() {
        return tenthPrize;
    }

    public void setTenthPrize(String tenthPrize) {
        this.tenthPrize = tenthPrize;
    }
}
