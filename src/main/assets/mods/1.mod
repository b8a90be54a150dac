mod 1 data
