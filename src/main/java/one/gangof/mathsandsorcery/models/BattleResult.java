/*
 * Pairs the outcome of a battle with the statistics collected during it.
 */
package one.gangof.mathsandsorcery.models;

public class BattleResult {
    private BattleResultType type;
    private BattleData data;

    public BattleResult(BattleResultType type, BattleData data) {
        this.type = type;
        this.data = data;
    }

    public BattleResultType getType() {
        return type;
    }

    public BattleData getData() {
        return data;
    }
}
