/*
 * Each battle outcome carries the key of the message shown for it.
 */
package one.gangof.mathsandsorcery.models;

public enum BattleResultType {
    Victory("battle_victory"),
    Defeat("battle_defeat"),
    QuickLoot("quick_loot");

    private final String messageKey;

    BattleResultType(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getMessageKey() {return messageKey;}
}
