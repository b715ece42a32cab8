/*
 * Battle phases, each carrying a name string; getName returns that string, which for each constant
 * matches the constant's own name exactly.
 */
package one.gangof.mathsandsorcery.common;

public enum BattleState {
    BattleStart("BattleStart"),
    BattleReady("BattleReady"),
    HeroIdle("HeroIdle"),
    HeroTurn("HeroTurn"),
    HeroPrepare("HeroPrepare"),
    HeroAttack("HeroAttack"),
    HeroHeal("HeroHeal"),
    EnemyMessage("EnemyMessage"),
    EnemyAttack("EnemyAttack"),
    EnemyDone("EnemyDone"),
    Victory("Victory"),
    Defeat("Defeat"),
    WaveCompleted("WaveCompleted"),
    NextWave("NextWave");

    private final String name;

    BattleState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
