package one.gangof.mathsandsorcery.models;

/**
 * Loot the player gets from battle, each with its capacity.
 */
public enum BattleLoot {
    bag(1),
    chest(2),
    /**
     * Capacity grows with the loot kind, from 1 up to 4.
     */
    chest_boss(3),
    fish(4);

    private final int capacity;

    BattleLoot(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {return capacity;}
}
