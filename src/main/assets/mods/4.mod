mod 4 data
mod 4 data
mod 4 data
mod 4 data
